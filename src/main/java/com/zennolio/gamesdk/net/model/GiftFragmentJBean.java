package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * The SDK server's gift list (gamecode list / my).
 */
public class GiftFragmentJBean extends BaseData {
    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
