package com.yr.gamesdk.googlepay.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the user owns and has not consumed yet.
 */
public class Inventory {
    private final List<Purchase> mPurchases = new ArrayList<>();

    public List<Purchase> getAllPurchases() {
        return mPurchases;
    }

    void addPurchase(Purchase purchase) {
        mPurchases.add(purchase);
    }
}
