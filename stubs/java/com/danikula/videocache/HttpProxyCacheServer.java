/* Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache; no registry serves it): holds
   the cache folder and the most files it may keep; the app builds it but asks it for no proxy address. */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final int maxCacheFilesCount;

    private HttpProxyCacheServer(File cacheRoot, int maxCacheFilesCount) {
        this.cacheRoot = cacheRoot;
        this.maxCacheFilesCount = maxCacheFilesCount;
    }

    public static class Builder {
        private final File cacheRoot;
        private int maxCacheFilesCount = 100;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheRoot.mkdirs();
            return new HttpProxyCacheServer(cacheRoot, maxCacheFilesCount);
        }
    }
}
