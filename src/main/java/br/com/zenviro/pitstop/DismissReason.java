/*
 * The three ways an alert can close: confirmed, cancelled or timed out.
 */
package br.com.zenviro.pitstop;

public enum DismissReason {
    ok, cancel, timeout
}
