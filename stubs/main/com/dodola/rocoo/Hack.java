package com.dodola.rocoo;

/**
 * Stand-in for the marker class of a hot-fix framework that no package registry serves. The
 * library only names it in blocks that never run; it is compiled for the build and left out of
 * the packaged jar.
 */
public class Hack {
}
