// Stand-in for Fabric (not the real SDK): a kit that Fabric.with accepts.
package io.fabric.sdk.android;

/**
 * Unlike Fabric's Kit, declares no abstract methods for subclasses to implement.
 */
public abstract class Kit {
}
