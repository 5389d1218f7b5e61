// Stand-in for the host (Mojang): a data fixer type (block entity types pass null).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
