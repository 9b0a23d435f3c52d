/* Stand-in for the WeWork SDK's IWWAPI (com.tencent.wework.api; no registry serves it): see WWAPIFactory. */
package com.tencent.wework.api;

public interface IWWAPI {
    boolean registerApp(String schema);
}
