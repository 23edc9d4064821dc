/*
 * Hands out injection buckets by integer index and can clear them all.
 */
package app.injection;

public interface InjectionRegistry {
   void clear();

   InjectionBucket getBucket(int index);
}
