/*
 * Final class with no fields, methods or explicit constructor; it exists only as a type.
 */
package id.co.bravinix.sihuda;

public final class SihudaApplication_ComponentTreeDeps {
}
