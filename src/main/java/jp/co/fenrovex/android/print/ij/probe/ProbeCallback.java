/*
 * Declares a package-private interface with no members.
 */
package jp.co.fenrovex.android.print.ij.probe;

interface ProbeCallback {
}
