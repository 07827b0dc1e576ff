/*
 * Maps the Response element of the list count reply into an optional status and an optional
 * GetMagazineListCount taken from GetMagazineList. Missing elements leave 0 and null, and unknown
 * children are not skipped here.
 */
package com.jaltetix.data.magazinedata.magazineListCount;

import org.simpleframework.xml.Element;

@Element(name = "Response")
public class Response_MagazineListCount {

    @Element(name = "Status", required = false)
    private int status;

    @Element(name = "GetMagazineList", required = false)
    private GetMagazineListCount magazineListCount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public GetMagazineListCount getMagazineListCount() {
        return magazineListCount;
    }

    public void setMagazineListCount(GetMagazineListCount magazineListCount) {
        this.magazineListCount = magazineListCount;
    }
}
