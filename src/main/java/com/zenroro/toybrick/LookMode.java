package com.zenroro.toybrick;

public enum LookMode {
    Default(1),Double(2), Panoramic(3);

    private final int n;
    LookMode(int n){
        this.n = n;
    }

    public int value() {
        return n;
    }
    // Cycles to the following mode, wrapping back to the first one.
    public LookMode next(){
        // Values are 1-based, so value() % 3 indexes the next mode. Panoramic(3) % 3 = 0 wraps to
        // Default.
        return LookMode.values()[value() % LookMode.values().length];
    }
}
