/*
 * Declares no members and is visible only inside this package.
 */
package jp.co.fenrovex.android.print.ij.agreement;

interface Marker {
}
