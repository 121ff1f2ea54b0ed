/*
 * Reports whether an operation succeeded plus an int index, both fixed by the constructor; the 0
 * initializer is always overwritten.
 */
package com.bravevel.patie.event;

public class OperationResult {
    private boolean success;
    private int index = 0;

    public OperationResult(boolean success, int intdex) {
        this.success = success;
        this.index = intdex;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getIndex() {
        return index;
    }
}
