/*
 * Holds polynomial coefficients from the highest degree down and runs its arithmetic through a
 * GaloisField, where addition is XOR. Every result goes through the constructor, which strips
 * leading zeros, so degree() and isZero() can read the first entry directly. divide is built on
 * multiplyByMonomial and add.
 */
package com.velreren.video.utils.zxing;

/**
 * A polynomial over a GaloisField, coefficients from the highest degree down, with no leading
 * zeros (the zero polynomial is {0}).
 */
public final class Polynomial {
    private final GaloisField field;
    private final int[] coefficients;

    public Polynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        int first = 0;
        // Stops at the last entry, so an all-zero array becomes {0}; {0,0,3,1} becomes {3,1}. The
        // input must not be empty.
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        int[] trimmed = new int[coefficients.length - first];
        System.arraycopy(coefficients, first, trimmed, 0, trimmed.length);
        this.coefficients = trimmed;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public int[] getCoefficients() {
        return coefficients;
    }

    private int degree() {
        return coefficients.length - 1;
    }

    private boolean isZero() {
        return coefficients[0] == 0;
    }

    private Polynomial add(Polynomial other) {
        int[] longer = coefficients.length >= other.coefficients.length ? coefficients : other.coefficients;
        int[] shorter = longer == coefficients ? other.coefficients : coefficients;
        int[] sum = longer.clone();
        // The arrays are aligned at their lowest degree. For example, {1,2,3} plus {4,5} uses
        // offset 1 and gives {1, 2^4, 3^5}.
        int offset = longer.length - shorter.length;
        for (int i = 0; i < shorter.length; i++) {
            sum[offset + i] ^= shorter[i];
        }
        return new Polynomial(field, sum);
    }

    public Polynomial multiply(Polynomial other) {
        if (isZero() || other.isZero()) {
            return new Polynomial(field, new int[]{0});
        }
        int[] product = new int[coefficients.length + other.coefficients.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < other.coefficients.length; j++) {
                // Products of equal degree i + j are summed by XOR.
                product[i + j] ^= field.multiply(coefficients[i], other.coefficients[j]);
            }
        }
        return new Polynomial(field, product);
    }

    /** This polynomial times coefficient * x^degree. */
    public Polynomial multiplyByMonomial(int degree, int coefficient) {
        if (coefficient == 0) {
            return new Polynomial(field, new int[]{0});
        }
        // The trailing zeros of length degree raise every term by degree.
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new Polynomial(field, product);
    }

    /** Returns {quotient, remainder}. */
    public Polynomial[] divide(Polynomial other) {
        if (other.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }
        Polynomial quotient = new Polynomial(field, new int[]{0});
        Polynomial remainder = this;
        // The divisor's leading inverse is computed once and reused in every pass.
        int inverseLeading = field.inverse(other.coefficients[0]);
        // Each pass cancels the remainder's leading term. Because the constructor trims, the
        // degree drops until it falls below the divisor's or the remainder is zero.
        while (remainder.degree() >= other.degree() && !remainder.isZero()) {
            int degreeDifference = remainder.degree() - other.degree();
            int scale = field.multiply(remainder.coefficients[0], inverseLeading);
            // The quotient gains scale times x^degreeDifference.
            quotient = quotient.add(new Polynomial(field, new int[]{scale}).multiplyByMonomial(degreeDifference, 1));
            remainder = remainder.add(other.multiplyByMonomial(degreeDifference, scale));
        }
        return new Polynomial[]{quotient, remainder};
    }
}
