/*
 * A Vimeo video element from XML, tagged with activeDataType 11 by its no-argument constructor.
 */
package com.jaltetix.data.magazinedata.activedata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Element(name = "vimeo", required = false)
@Root(strict = false)
public class VimeoActiveData extends VideoActiveData {

    VimeoActiveData() {

        activeDataType = 11;
    }

}
