package com.vp3.qiangsheng.assets;

public final class R {

    private R() {
        // empty
    }


}
