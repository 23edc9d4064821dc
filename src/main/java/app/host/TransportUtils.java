/*
 * Collects stateless static helpers: number conversion and geometry, Gson element reading, Android
 * debug and info logging under a shared tag builder, recursive file deletion, an alpha percent to
 * hex table, binomial-based sequence ranking, animator padding and string interleaving. The only
 * helper here that calls another is countValidSequences, which uses binomial, and the three log
 * methods share tag().
 */
package app.host;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import injection.StringConcat;

public class TransportUtils {

    /**
     * Only Double and Integer are unwrapped; any other type, and null because instanceof is false
     * for it, ends in IllegalAccessException.
     */
    public static double getDoubleValue(Object obj) throws IllegalAccessException {
        if (obj instanceof Double) {
            return (Double) obj;
        }
        if (obj instanceof Integer) {
            return (double) (Integer) obj;
        }
        throw new IllegalAccessException("Type not implemented.");
    }

    /**
     * True for a persistent login, or for a forced pre-login with isPersistentLoginEnabled set; null
     * gives false.
     */
    public static boolean isTerminalState(app.config2.ConfigLoginCheck cfg) {
        return cfg instanceof app.config2.ConfigLoginPersistent
                || (cfg instanceof app.config2.ConfigLoginForcePreLogin
                && ((app.config2.ConfigLoginForcePreLogin) cfg).isPersistentLoginEnabled);
    }

    public static JsonElement readValue(JsonReader jsonReader) {
        // Stays true only if peek() hits end of input before reading anything. An empty document
        // then yields JsonNull.INSTANCE, while an EOF after that point is a JsonSyntaxException.
        boolean isEmpty = true;
        // EOFException and MalformedJsonException both extend IOException, so their catches must
        // stay ahead of the IOException catch; the compiler rejects a subclass catch placed after
        // its superclass.
        try {
            // peek() runs first so that an empty input can be told apart from a truncated one
            // before a whole value is read.
            jsonReader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(jsonReader);
        } catch (EOFException e) {
            if (isEmpty) {
                return JsonNull.INSTANCE;
            }
            throw new JsonSyntaxException(e);
        } catch (MalformedJsonException e2) {
            throw new JsonSyntaxException(e2);
        } catch (NumberFormatException e3) {
            throw new JsonSyntaxException(e3);
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    public static void logDebug(String tag, String target, Object arg) {
        // The single arg fills the format's placeholders; a format with more specifiers than
        // arguments makes String.format throw MissingFormatArgumentException.
        Log.d(tag(tag), String.format(target, arg));
    }

    public static void logDebugFormatted(String tag, String target, Object... args) {
        Log.d(tag(tag), String.format(target, args));
    }

    /**
     * logDebug, logDebugFormatted and logInfo all pass their tag through here, so all three log
     * under a name built from "TransportRuntime." and the given tag.
     */
    public static String tag(String tag) {
        return StringConcat.concat("TransportRuntime.", tag);
    }

    /**
     * Children are deleted first because File.delete cannot remove a non-empty directory; null, or
     * a path that does not exist, returns false at once.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean allSuccess = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be read; the loop is then skipped
            // and only the directory delete is tried.
            if (children != null && children.length > 0) {
                // Every child is attempted even after one fails, because the recursive call is
                // evaluated before it is combined with allSuccess.
                for (File child : children) {
                    boolean success = deleteRecursively(child);
                    allSuccess = allSuccess && success;
                }
            }
            // The && short-circuits: if any child failed, the directory itself is not deleted and
            // false is returned.
            allSuccess = allSuccess && file.delete();
        } else if (file.isFile()) {
            allSuccess = file.delete();
        } else {
            // Paths that exist but are neither a regular file nor a directory count as failures.
            allSuccess = false;
        }
        return allSuccess;
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    /**
     * Linear interpolation: ratio 0 gives x and ratio 1 gives y, so lerp(2, 6, 0.25) = 0.75*2 +
     * 0.25*6 = 3. Ratios outside 0..1 extrapolate.
     */
    public static float lerp(float x, float y, float ratio) {
        return (1 - ratio) * x + y * ratio;
    }

    /**
     * Euclidean distance through Math.hypot; (0,0) and (3,4) give 5.
     */
    public static float calculateDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Maps each whole alpha percent from 100 down to 0 to a two-digit uppercase hex byte: 100
     * gives FF, 50 gives round(127.5) = 128 or "80", and 0 gives "0" padded to "00".
     */
    public static Map<Integer, String> buildAlphaHexMap() {
        double percent = 1.0;
        Map<Integer, String> alphaHexMap = new HashMap<>();
        while (percent >= 0.0) {
            // Rounding to two decimals on every step keeps the repeated subtraction of 0.01 from
            // drifting, so each key lands on a whole percent.
            double rounded = (double) Math.round(percent * 100) / 100;
            String hex = Integer.toHexString((int) Math.round(255 * rounded)).toUpperCase();
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            // rounded * 100 can still sit just below a whole number, so it is rounded again to
            // form the key.
            int percentRounded = (int) Math.round(rounded * 100);
            alphaHexMap.put(percentRounded, hex);

            // After 0 is stored, percent becomes -0.01 and the loop exits.
            percent = rounded - 0.01;
        }
        // The same value the loop stores for 58: 0.58 * 100 is 57.99999999999999 in double, which
        // rounds to 58 above.
        alphaHexMap.put(58, "94"); // 148/255 = 0.58
        return alphaHexMap;
    }

    /**
     * Computes n choose k. k is first raised to the larger of k and n-k, so the loop multiplies
     * the fewer numerator terms n, n-1, ..., k+1 and divides by 1, 2, ... between multiplications.
     * Each partial result is itself a binomial, so every division is exact.
     */
    public static int binomial(int n, int k) {
        if (n - k > k) k = n - k;
        int b = 1;
        int i = n;
        int j = 1;
        // Example binomial(5, 2): k becomes 3, i=5 gives 5/1 = 5, i=4 gives 20/2 = 10, and the
        // loop stops at i=3 with 10. b is an int, so products beyond Integer.MAX_VALUE wrap.
        while (i > k) {
            b *= i;
            if (j <= n - k) {
                b /= j;
                j++;
            }
            i--;
        }
        while (j <= n - k) {
            b /= j;
            j++;
        }
        return b;
    }

    // Sums binomial terms over the given counts to rank the sequence; terms for counts
    // above {@code position} are subtracted.
    public static int countValidSequences(int[] counts, int position, boolean strictInequality) {
        // counts is read as a sequence of positive parts summing to totalSum. The result counts
        // sequences with that sum that come before it when compared part by part from the left,
        // minus the corrected cases. Example: counts {2,1}, position 5, no strictInequality;
        // totalSum 3, i=0, j=1 leaves 2 for one part, binomial(1,0) = 1 and nothing is subtracted,
        // so the result is 1, namely {1,2}.
        int totalSum = 0;
        for (int count : counts) totalSum += count;
        int validSwaps = 0;
        int maxElemInBucket = 0;
        for (int i = 0; i < counts.length - 1; ++i) {
            // Bit i is set as bucket i starts and cleared after its first j. A bit stays set for
            // any earlier bucket whose count was 1 or less, since its inner loop never ran, and
            // that keeps the mask non-zero.
            maxElemInBucket |= (1 << i);
            int j = 1;
            for (; j < counts[i]; ++j) {
                // binomial(nminusx - 1, remainingSlots) below is the stars-and-bars count of ways
                // to split nminusx into counts.length - i - 1 positive parts.
                int nminusx = totalSum - j;
                int remainingSlots = (counts.length - i - 2);
                // assume a_0 = j
                int totalSequences = binomial(nminusx - 1, remainingSlots);
                // Once the mask is zero (j of at least 2 and every earlier bucket above 1),
                // completions in which every remaining part is at least 2 are removed, provided
                // nminusx is at least twice the number of remaining parts.
                if (strictInequality && maxElemInBucket == 0 && (nminusx - (counts.length - i - 1) >= (counts.length - i - 1))) {
                    totalSequences -= binomial(nminusx - (counts.length - i), remainingSlots);
                }
                // exclude cases with more than position elems in one bucket
                if ((counts.length - i - 1) > 1) {
                    int tmp = 0;
                    // For each oversized value k of one remaining part, the binomial counts ways
                    // to fill the others; the sum is multiplied by the number of remaining parts
                    // because any of them could hold k.
                    for (int k = nminusx - (counts.length - i - 2); k > position; --k) {
                        tmp += binomial(nminusx - k - 1, counts.length - i - 2 - 1);
                    }
                    totalSequences -= (counts.length - i - 1) * tmp;
                } else {
                    // With a single part left it must equal nminusx, so that one completion is
                    // dropped when it exceeds position.
                    if (nminusx > position) {
                        totalSequences--;
                    }
                }
                validSwaps += totalSequences;
                maxElemInBucket &= ~(1 << i);
            }
            // j leaves the loop equal to counts[i] when that is at least 1, so the remaining total
            // covers only later buckets; a count below 1 still subtracts 1.
            totalSum -= j;
        }
        return validSwaps;
    }

    /**
     * The padding animator runs from 0 to 0 for the longest start delay plus duration among the
     * inputs, so (100 ms delay, 200 ms) and (0, 250 ms) give 300 ms; an empty list gives a 0 ms
     * pad.
     */
    public static void playTogetherWithPadding(AnimatorSet animatorSet, List<Animator> animators) {
        int numAnimations = animators.size();
        long endTime = 0;
        for (int i = 0; i < numAnimations; i++) {
            Animator animator = animators.get(i);
            long duration = animator.getStartDelay() + animator.getDuration();
            endTime = Math.max(endTime, duration);
        }
        Animator paddingAnimator = ValueAnimator.ofInt(0, 0);
        paddingAnimator.setDuration(endTime);
        // The pad goes into the caller's list at index 0, so that list must accept add and holds
        // one more element afterward.
        animators.add(0, paddingAnimator);
        animatorSet.playTogether(animators);
    }

    /**
     * x must be as long as y or one character longer; characters alternate starting with x, so
     * "ace" and "bd" give "abcde", while "a" with "bc" is rejected. A null argument throws
     * NullPointerException.
     */
    public static String interleave(String x, String y) {
        if (x.length() - y.length() < 0 || x.length() - y.length() > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }

        StringBuilder sb = new StringBuilder(x.length() + y.length());
        for (int i = 0; i < x.length(); i++) {
            sb.append(x.charAt(i));
            if (y.length() > i)
                sb.append(y.charAt(i));
        }
        return sb.toString();
    }
}
