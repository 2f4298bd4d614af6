// Compile-only stand-in for the support library's Fragment: AndPermission's with(android.support.v4.app.Fragment) overload names it; the app never uses it.
package android.support.v4.app;

public class Fragment {}
