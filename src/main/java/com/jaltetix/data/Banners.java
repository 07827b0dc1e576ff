/*
 * Maps an XML reply with Simple XML and pulls one banner URI out of it: getBannerUrl walks
 * Response, GetBanners, banners and uri in turn. Each of those elements is required by default,
 * and strict = false lets the root skip elements it does not map.
 */
package com.jaltetix.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Banners {

    @Element(name = "Response")
    private Response response;

    /**
     * Chains getters with no null checks, so it relies on parsing having filled every level.
     */
    public String getBannerUrl() {
        return response.getGetBanners().getBanners().getUri();
    }

    @Root(strict = false)
    public static class Response {
        @Element(name = "GetBanners")
        private GetBanners getBanners;

        public GetBanners getGetBanners() {
            return getBanners;
        }

        public static class GetBanners {
            @Element(name = "banners")
            private BannerList banners;

            public BannerList getBanners() {
                return banners;
            }

            private static class BannerList {
                @Element(name = "uri")
                private String uri;

                public String getUri() {
                    return uri;
                }
            }
        }
    }
}
