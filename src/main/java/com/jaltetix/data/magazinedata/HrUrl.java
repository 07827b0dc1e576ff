/*
 * Holds up to six optional URL parts read from an XML element by Simple XML: a base string plus
 * several suffix strings, each bound to its own snake_case child element. The getters and setters
 * only read and write the fields, so any joining of the base with a suffix is done by callers.
 */
package com.jaltetix.data.magazinedata;

import org.simpleframework.xml.Element;

public class HrUrl {
	/**
	 * With required = false, a response can omit any of these children without failing
	 * deserialization, and an absent one stays null.
	 */
	@Element(required = false)
	private String base;
	@Element(name = "full_suffix", required = false)
	private String fullSuffix;
	@Element(name = "block_suffix", required = false)
	private String blockSuffix;
	@Element(name = "page_suffix", required = false)
	private String pageSuffix;
    @Element(name = "block_suffix_fixed", required = false)
    private String blockSuffixFixed;
    @Element(name = "page_suffix_medium", required = false)
    private String pageSuffixMedium;

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getFullSuffix() {
		return fullSuffix;
	}

	public void setFullSuffix(String fullSuffix) {
		this.fullSuffix = fullSuffix;
	}

	public String getBlockSuffix() {
		return blockSuffix;
	}

	public void setBlockSuffix(String blockSuffix) {
		this.blockSuffix = blockSuffix;
	}

	public String getPageSuffix() {
		return pageSuffix;
	}

	public void setPageSuffix(String pageSuffix) {
		this.pageSuffix = pageSuffix;
	}

    public String getBlockSuffixFixed() {
        return blockSuffixFixed;
    }

    public void setBlockSuffixFixed(String blockSuffixFixed) {
        this.blockSuffixFixed = blockSuffixFixed;
    }

    public String getPageSuffixMedium() {
        return pageSuffixMedium;
    }

    public void setPageSuffixMedium(String pageSuffixMedium) {
        this.pageSuffixMedium = pageSuffixMedium;
    }

}
