package com.xy.sdk;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

final class KeyMath {
    // 121665 split into 16-bit limbs
    private static final long[] A24;
    private static final int[] BASE_POINT;

    static {
        // Only A24 and BASE_POINT are used by this class; the other values here are discarded.
        pad16(new long[]{30883L, 4953L, 19914L, 30187L, 55467L, 16705L, 2637L, 112L, 59544L, 30585L, 16505L, 36039L, 65139L,
                11119L, 27886L, 20995L});
        pad16(new long[]{61785L, 9906L, 39828L, 60374L, 45398L, 33411L, 5274L, 224L, 53552L, 61171L, 33010L, 6542L, 64743L,
                22239L, 55772L, 9222L});
        pad16(new long[]{41136L, 18958L, 6951L, 50414L, 58488L, 44335L, 6150L, 12099L, 55207L, 15867L, 153L, 11085L, 57099L,
                20417L, 9344L, 11139L});
        pad16(new long[]{54554L, 36645L, 11616L, 51542L, 42930L, 38181L, 51040L, 26924L, 56412L, 64982L, 57905L, 49316L,
                21502L, 52590L, 14035L, 8553L});
        pad16(new long[]{26200L, 26214L, 26214L, 26214L, 26214L, 26214L, 26214L, 26214L, 26214L, 26214L, 26214L, 26214L,
                26214L, 26214L, 26214L, 26214L});
        A24 = pad16(new long[]{56129L, 1L});
        BASE_POINT = new int[]{9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        long[] hashInitHigh = {1779033703L, 3144134277L, 1013904242L, 2773480762L, 1359893119L, 2600822924L, 528734635L,
                1541459225L};
        long[] hashInitLow = {4089235720L, 2227873595L, 4271175723L, 1595750129L, 2917565137L, 725511199L, 4215389547L,
                327033209L};
        newElement();
        pad16(new long[]{1L});
        long[] roundConstants = {1116352408L, 3609767458L, 1899447441L, 602891725L, 3049323471L, 3964484399L, 3921009573L,
                2173295548L, 961987163L, 4081628472L, 1508970993L, 3053834265L, 2453635748L, 2937671579L, 2870763221L,
                3664609560L, 3624381080L, 2734883394L, 310598401L, 1164996542L, 607225278L, 1323610764L, 1426881987L,
                3590304994L, 1925078388L, 4068182383L, 2162078206L, 991336113L, 2614888103L, 633803317L, 3248222580L,
                3479774868L, 3835390401L, 2666613458L, 4022224774L, 944711139L, 264347078L, 2341262773L, 604807628L,
                2007800933L, 770255983L, 1495990901L, 1249150122L, 1856431235L, 1555081692L, 3175218132L, 1996064986L,
                2198950837L, 2554220882L, 3999719339L, 2821834349L, 766784016L, 2952996808L, 2566594879L, 3210313671L,
                3203337956L, 3336571891L, 1034457026L, 3584528711L, 2466948901L, 113926993L, 3758326383L, 338241895L,
                168717936L, 666307205L, 1188179964L, 773529912L, 1546045734L, 1294757372L, 1522805485L, 1396182291L,
                2643833823L, 1695183700L, 2343527390L, 1986661051L, 1014477480L, 2177026350L, 1206759142L, 2456956037L,
                344077627L, 2730485921L, 1290863460L, 2820302411L, 3158454273L, 3259730800L, 3505952657L, 3345764771L,
                106217008L, 3516065817L, 3606008344L, 3600352804L, 1432725776L, 4094571909L, 1467031594L, 275423344L,
                851169720L, 430227734L, 3100823752L, 506948616L, 1363258195L, 659060556L, 3750685593L, 883997877L,
                3785050280L, 958139571L, 3318307427L, 1322822218L, 3812723403L, 1537002063L, 2003034995L, 1747873779L,
                3602036899L, 1955562222L, 1575990012L, 2024104815L, 1125592928L, 2227730452L, 2716904306L, 2361852424L,
                442776044L, 2428436474L, 593698344L, 2756734187L, 3733110249L, 3204031479L, 2999351573L, 3329325298L,
                3815920427L, 3391569614L, 3928383900L, 3515267271L, 566280711L, 3940187606L, 3454069534L, 4118630271L,
                4000239992L, 116418474L, 1914138554L, 174292421L, 2731055270L, 289380356L, 3203993006L, 460393269L,
                320620315L, 685471733L, 587496836L, 852142971L, 1086792851L, 1017036298L, 365543100L, 1126000580L,
                2618297676L, 1288033470L, 3409855158L, 1501505948L, 4234509866L, 1607167915L, 987167468L, 1816402316L,
                1246189591L};
        int[] groupOrder = {237, 211, 245, 92, 26, 99, 18, 88, 214, 156, 247, 162, 222, 249, 222, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 16};
    }

    private static long floorToLong(double value) {
        return (long)Math.floor(value);
    }

    private static long[] pad16(long[] limbs) {
        long[] padded = new long[16];
        System.arraycopy(limbs, 0, padded, 0, limbs.length);
        return padded;
    }

    private static void subtract(long[] out, long[] left, long[] right) {
        for(int i = 0; i <= 15; ++i) {
            out[i] = left[i] - right[i];
        }

    }

    private static long[] newElement() {
        return pad16(new long[]{0});
    }

    private static void reduce(long[] limbs) {
        long carry = 1L;

        long value;
        for(int i = 0; i <= 15; ++i) {
            value = 65535L + (carry + limbs[i]);
            carry = floorToLong((double)value / 65536.0D);
            limbs[i] = value - 65536L * carry;
        }

        value = limbs[0];
        long overflow = carry - 1L;
        limbs[0] = overflow + 37L * overflow + value;
    }

    private static void multiply(long[] out, long[] left, long[] right) {
        long[] product = new long[32];
        long[] rightCopy = new long[16];

        int i;
        long factor;
        for(i = 0; i <= 15; ++i) {
            rightCopy[i] = right[i];
        }

        for(i = 0; i <= 15; ++i) {
            factor = left[i];

            for(int j = 0; j <= 15; ++j) {
                product[j + i] += rightCopy[j] * factor;
            }
        }

        for(i = 0; i <= 14; ++i) {
            product[i] += 38L * product[i + 16];
        }

        long carry = 1L;

        long value;
        long overflow;
        for(i = 0; i <= 15; ++i) {
            value = 65535L + (carry + product[i]);
            carry = floorToLong((double)value / 65536.0D);
            product[i] = value - 65536L * carry;
        }

        value = product[0];
        overflow = carry - 1L;
        product[0] = overflow + 37L * overflow + value;

        carry = 1L;
        for(i = 0; i <= 15; ++i) {
            value = 65535L + (carry + product[i]);
            carry = floorToLong((double)value / 65536.0D);
            product[i] = value - 65536L * carry;
        }

        value = product[0];
        overflow = carry - 1L;
        product[0] = overflow + 37L * overflow + value;

        for(i = 0; i <= 15; ++i) {
            out[i] = product[i];
        }

    }

    private static void conditionalSwap(long[] first, long[] second, int bit) {
        long mask = (long)(-bit);

        for(int i = 0; i <= 15; ++i) {
            long diff = mask & (first[i] ^ second[i]);
            first[i] ^= diff;
            second[i] ^= diff;
        }

    }

    private static void pack(int[] out, long[] element) {
        long[] masked = newElement();
        long[] reduced = newElement();

        int i;
        for(i = 0; i <= 15; ++i) {
            reduced[i] = element[i];
        }

        reduce(reduced);
        reduce(reduced);
        reduce(reduced);

        for(i = 0; i <= 1; ++i) {
            masked[0] = reduced[0] - 65517L;

            int j;
            long borrow;
            for(j = 1; j <= 14; ++j) {
                borrow = reduced[j] - 65535L - (masked[j - 1] >> 16 & 1L);
                masked[j] = borrow;
                masked[j - 1] &= '\uffff';
            }

            masked[15] = reduced[15] - 32767L - (masked[14] >> 16 & 1L);
            borrow = masked[15] >> 16 & 1L;
            masked[14] &= '\uffff';
            conditionalSwap(reduced, masked, (int)(1L - borrow));
        }

        for(i = 0; i <= 15; ++i) {
            out[2 * i] = (int)reduced[i] & 255;
            out[2 * i + 1] = (int)reduced[i] >> 8;
        }

    }

    private static void unpack(long[] out, int[] bytes) {
        for(int i = 0; i <= 15; ++i) {
            int low = bytes[2 * i];
            out[i] = (bytes[2 * i + 1] << 8) + low;
        }

        out[15] &= 32767L;
    }

    private static void add(long[] out, long[] left, long[] right) {
        for(int i = 0; i <= 15; ++i) {
            out[i] = left[i] + right[i];
        }

    }

    private static void square(long[] out, long[] value) {
        multiply(out, value, value);
    }

    private static void invert(long[] out, long[] value) {
        long[] result = newElement();

        int i;
        for(i = 0; i <= 15; ++i) {
            result[i] = value[i];
        }

        for(i = 253; i >= 0; --i) {
            square(result, result);
            if (i != 2 && i != 4) {
                multiply(result, result, value);
            }
        }

        System.arraycopy(result, 0, out, 0, 16);
    }

    static int scalarMult(int[] out, int[] scalar, int[] point) {
        int[] clampedScalar = new int[32];
        long[] work = new long[80];
        long[] x2 = newElement();
        long[] x3 = newElement();
        long[] z2 = newElement();
        long[] z3 = newElement();
        long[] tmp1 = newElement();
        long[] tmp2 = newElement();
        System.arraycopy(scalar, 0, clampedScalar, 0, 31);
        clampedScalar[31] = scalar[31] & 127 | 64;
        clampedScalar[0] &= 248;
        unpack(work, point);

        int i;
        int bit;
        for(i = 0; i <= 15; ++i) {
            x3[i] = work[i];
            z3[i] = z2[i] = x2[i] = 0L;
        }

        x2[0] = z3[0] = 1L;

        // Montgomery ladder over the scalar bits, from the top
        for(i = 254; i >= 0; --i) {
            bit = clampedScalar[i >>> 3] >>> (i & 7) & 1;
            conditionalSwap(x2, x3, bit);
            conditionalSwap(z2, z3, bit);
            add(tmp1, x2, z2);
            subtract(x2, x2, z2);
            add(z2, x3, z3);
            subtract(x3, x3, z3);
            square(z3, tmp1);
            square(tmp2, x2);
            multiply(x2, z2, x2);
            multiply(z2, x3, tmp1);
            add(tmp1, x2, z2);
            subtract(x2, x2, z2);
            square(x3, x2);
            subtract(z2, z3, tmp2);
            multiply(x2, z2, A24);
            add(x2, x2, z3);
            multiply(z2, z2, x2);
            multiply(x2, z3, tmp2);
            multiply(z3, x3, work);
            square(x3, tmp1);
            conditionalSwap(x2, x3, bit);
            conditionalSwap(z2, z3, bit);
        }

        for(i = 0; i <= 15; ++i) {
            work[i + 16] = x2[i];
            work[i + 32] = z2[i];
            work[i + 48] = x3[i];
            work[i + 64] = z3[i];
        }

        long[] zInverse = Arrays.copyOfRange(work, 32, work.length);
        long[] result = Arrays.copyOfRange(work, 16, work.length);
        invert(zInverse, zInverse);
        multiply(result, result, zInverse);
        pack(out, result);
        return 0;
    }

    private static int scalarMultBase(int[] out, int[] scalar) {
        return scalarMult(out, scalar, BASE_POINT);
    }

    final int[] sharedSecret(int[] privateKey, int[] publicKey) {
        int[] secret = new int[32];
        scalarMult(secret, privateKey, publicKey);
        return secret;
    }

    final KeyMath.KeyPair createKeyPair(int[] seed) {
        int[] privateKey = new int[32];
        int[] publicKey = new int[32];
        System.arraycopy(seed, 0, privateKey, 0, 32);
        scalarMultBase(publicKey, privateKey);
        privateKey[0] &= 248;
        privateKey[31] &= 127;
        privateKey[31] |= 64;
        publicKey[31] &= 127;
        return new KeyMath.KeyPair(publicKey, privateKey);
    }

    final int[] randomBytes(int count) {
        int[] bytes = new int[count];
        Random random = new SecureRandom();
        int length = bytes.length;

        for(int i = 0; i < length; ++i) {
            bytes[i] = random.nextInt(256);
        }

        return bytes;
    }

    static final class KeyPair {
        private int[] publicKey;
        private int[] privateKey;

        KeyPair(int[] publicKey, int[] privateKey) {
            this.publicKey = publicKey;
            this.privateKey = privateKey;
        }

        final int[] getPrivateKey() {
            return this.privateKey;
        }

        final int[] getPublicKey() {
            return this.publicKey;
        }
    }
}
