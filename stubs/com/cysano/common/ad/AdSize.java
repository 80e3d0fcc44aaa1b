// Stand-in for the maker's ad framework (com.cysano.common.ad): the size a banner is built for.
package com.cysano.common.ad;

public enum AdSize {
    BANNER
}
