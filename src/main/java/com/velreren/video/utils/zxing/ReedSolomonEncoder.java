/*
 * Computes Reed-Solomon check symbols over a Galois field and writes them into the tail of the
 * caller's array. Generator polynomials are built on demand and cached, where entry k is the
 * product of (x + α^(d+base)) for d from 0 to k-1. encode takes the data prefix, shifts it up by
 * the number of check symbols, divides by the matching generator and copies the remainder into the
 * last slots.
 */
package com.velreren.video.utils.zxing;

import java.util.ArrayList;
import java.util.List;

public final class ReedSolomonEncoder {
    private final GaloisField field;
    private final List<Polynomial> generators;

    public ReedSolomonEncoder(GaloisField field) {
        this.field = field;
        this.generators = new ArrayList();
        // Seeding with the constant 1 gives generator 0 and guarantees getGenerator always has a
        // last entry to extend.
        this.generators.add(new Polynomial(field, new int[]{1}));
    }

    private Polynomial getGenerator(int i) {
        if (i >= this.generators.size()) {
            Polynomial lastGenerator = this.generators.get(this.generators.size() - 1);
            for (int size = this.generators.size(); size <= i; size++) {
                // With base 0, generator 2 becomes (x + α^0)(x + α^1).
                lastGenerator = lastGenerator.multiply(new Polynomial(this.field, new int[]{1, this.field.exp(size - 1 + this.field.getGeneratorBase())}));
                this.generators.add(lastGenerator);
            }
        }
        return this.generators.get(i);
    }

    public final void encode(int[] data, int i) {
        if (i == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        int length = data.length - i;
        if (length <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        Polynomial generator = getGenerator(i);
        int[] buffer = new int[length];
        System.arraycopy(data, 0, buffer, 0, length);
        // Shifting by i degrees leaves room for i check symbols, and divided[1] is the remainder.
        Polynomial[] divided = new Polynomial(this.field, buffer).multiplyByMonomial(i, 1).divide(generator);
        buffer = divided[1].getCoefficients();
        // pad with zeros where the remainder has fewer coefficients than error correction bytes
        int numZeroCoefficients = i - buffer.length;
        for (int j = 0; j < numZeroCoefficients; j++) {
            data[length + j] = 0;
        }
        // The remainder is right-aligned: with length 5, i 4 and a 3-coefficient remainder, index
        // 5 is zeroed and indexes 6 to 8 get the remainder.
        System.arraycopy(buffer, 0, data, (length + i) - buffer.length, buffer.length);
    }
}
