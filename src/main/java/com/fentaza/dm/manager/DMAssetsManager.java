package com.fentaza.dm.manager;

/**
 * Account figures. The server gives balance and margin (login reply and account updates);
 * updateAssets() derives the rest with the positions' live profit (DMManager.mTotalProfitLoss):
 * equity = balance + profit, free = equity - margin, marginLevel = equity / margin (a fraction,
 * -1 when no margin is used).
 */
public class DMAssetsManager {

    private static DMAssetsManager instance;

    public double balance;
    public double equity;
    public double margin;
    public double free;
    public double totalProfits;
    /**
     * Starts at -1, which reads the same as "no margin used" until the first setAccount.
     */
    public double marginLevel = -1;

    public static synchronized DMAssetsManager getInstance() {
        if (instance == null) {
            instance = new DMAssetsManager();
        }
        return instance;
    }

    /** Figures from the server; the derived ones are recomputed at once. */
    public synchronized void setAccount(double balance, double margin) {
        this.balance = balance;
        this.margin = margin;
        updateAssets();
    }

    public synchronized void updateAssets() {
        // Call this after DMManager has updated mTotalProfitLoss, or equity is built on the old
        // profit.
        totalProfits = DMManager.getInstance().mTotalProfitLoss;
        equity = balance + totalProfits;
        free = equity - margin;
        // Example: balance 1000, profit -50 and margin 200 give equity 950, free 750 and
        // marginLevel 4.75. A margin of 0 gives -1 instead of dividing by zero.
        marginLevel = margin > 0 ? equity / margin : -1;
    }
}
