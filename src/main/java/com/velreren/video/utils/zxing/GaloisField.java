/*
 * Builds a power table and a log table once in the constructor, and multiply, inverse and log all
 * work through those lookups.
 */
package com.velreren.video.utils.zxing;

/**
 * The Galois field GF(size) that ReedSolomonEncoder computes in, built from a primitive
 * polynomial; elements are ints and addition is XOR.
 */
public final class GaloisField {
    private final int[] expTable;
    private final int[] logTable;
    private final int size;
    private final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            // Doubles x; when it reaches size it is reduced by XOR with the primitive and masked
            // back into range.
            x <<= 1;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // Only size - 1 nonzero elements get a log, so log(0) throws.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
    }

    /** alpha to the power a. */
    public int exp(int a) {
        return expTable[a];
    }

    int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException("log(0)");
        }
        return logTable[a];
    }

    int inverse(int a) {
        // alpha^(size-1) is 1, so this power undoes a.
        return expTable[size - 1 - log(a)];
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Exponents wrap modulo size - 1, for example 200 + 100 gives 45 when size is 256.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int getGeneratorBase() {
        return generatorBase;
    }
}
