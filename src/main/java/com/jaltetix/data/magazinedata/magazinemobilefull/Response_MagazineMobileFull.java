/*
 * Maps the Response element of the full magazine reply. It requires a GetMagazineMobileFull child,
 * parsed into MagazineMobileFull, and ignores other children because strict is false.
 */
package com.jaltetix.data.magazinedata.magazinemobilefull;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Element(name = "Response")
@Root(strict = false)
public class Response_MagazineMobileFull {

    @Element(name = "GetMagazineMobileFull")
    private MagazineMobileFull magazineMobileFull;

    public MagazineMobileFull getMagazineMobileFull() {
        return magazineMobileFull;
    }

    public void setMagazineMobileFull(MagazineMobileFull magazineMobileFull) {
        this.magazineMobileFull = magazineMobileFull;
    }
}
