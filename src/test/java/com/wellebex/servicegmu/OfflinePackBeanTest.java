/*
 * Checks that OfflinePackBean.toJSON writes every field set through the setters under its JSON
 * key, with the sync flag as a boolean under "isSync". The comparison is done on toString, so it
 * also fixes the key order that toJSON produces.
 */
package com.wellebex.servicegmu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OfflinePackBeanTest {

    @Test
    public void toJSONHoldsTheFields() {
        OfflinePackBean bean = new OfflinePackBean();
        bean.setH5AppId("h5app");
        bean.setUrl("pack.zip");
        bean.setVersion("1.2.0");
        bean.setNetwork("wifi");
        bean.setType("1");
        bean.setFailbackUrl("index.html");
        bean.setSync(true);
        bean.setVirtualDomain("h5app.local");
        bean.setRecentVer("1.1.0");

        assertEquals("{\"h5AppId\":\"h5app\",\"url\":\"pack.zip\",\"version\":\"1.2.0\",\"network\":\"wifi\","
                + "\"type\":\"1\",\"failbackUrl\":\"index.html\",\"isSync\":true,"
                + "\"virtualDomain\":\"h5app.local\",\"recentVer\":\"1.1.0\"}", bean.toJSON().toString());
    }
}
