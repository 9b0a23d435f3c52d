package com.torriNo.view.player;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * Media engine of the video screen: the JiaoZi player's MediaPlayer engine (the app does not
 * ship ExoPlayer).
 */
public class JZMediaExo extends JZMediaSystem {

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}
