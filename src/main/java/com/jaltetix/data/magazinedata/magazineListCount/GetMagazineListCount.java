package com.jaltetix.data.magazinedata.magazineListCount;

import org.simpleframework.xml.Root;

/**
 * The GetMagazineList child of a list-count reply. Nothing reads its content.
 */
@Root(name = "GetMagazineList", strict = false)
public class GetMagazineListCount {
}
