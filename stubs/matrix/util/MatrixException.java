/*
 * Stand-in for the ENOVIA ADK's MatrixException (not the real library). A real installation puts
 * the ADK on the classpath instead.
 */
package matrix.util;

public class MatrixException extends Exception {
}
