/*
 * Maps an XML envelope to nested classes. The Envelope holds a Header string and a Response. The
 * Response holds a GetMagazineMetaData element and a status, and that element holds one Magazine
 * and its own status. Callers reach the issue through
 * getResponse().getGetMagazineMetaData().getMagazine().
 */
package com.jaltetix.data.magazinedata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "Envelope")
public final class MagazineMetaData {
	@Element(required = false, name = "Header")
	private String mHeader;

	@Element(required = false, name = "Response")
	private Response mResponse;

	public String getHeader() {
		return this.mHeader;
	}

	public void setHeader(final String value) {
		this.mHeader = value;
	}

	public Response getResponse() {
		return this.mResponse;
	}

	public void setResponse(final Response value) {
		this.mResponse = value;
	}

	@Root(strict = false, name = "Response")
	public static final class Response {
		/**
		 * This field has no required = false, so Simple XML fails the whole parse when a Response
		 * lacks a GetMagazineMetaData element.
		 */
		@Element(name = "GetMagazineMetaData")
		private GetMagazineMetaData mMagazineMetaData;

		@Element(required = false, name = "Status")
		private String mStatus;

		public GetMagazineMetaData getGetMagazineMetaData() {
			return this.mMagazineMetaData;
		}

		public void setGetMagazineMetaData(
				final GetMagazineMetaData value) {
			this.mMagazineMetaData = value;
		}

		public String getStatus() {
			return this.mStatus;
		}

		public void setStatus(final String value) {
			this.mStatus = value;
		}

		/**
		 * Unlike the roots above it, this one keeps Simple XML's default strict setting, so an
		 * unexpected child inside GetMagazineMetaData makes the parse fail.
		 */
		@Root(name = "GetMagazineMetaData")
		public static final class GetMagazineMetaData {
			@Element(required = false, name = "magazine")
			private Magazine mMagazine;

			@Element(required = false, name = "Status")
			private String mStatus;

			public Magazine getMagazine() {
				return this.mMagazine;
			}

			public void setMagazine(final Magazine value) {
				this.mMagazine = value;
			}

			public String getStatus() {
				return this.mStatus;
			}

			public void setStatus(final String value) {
				this.mStatus = value;
			}

		}
	}

}
