/*
 * A callback that receives a ResultInjection to handle.
 */
package app.injection;

public interface ResultHandler {
   void handle(ResultInjection injection);
}
