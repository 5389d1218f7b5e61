// Stand-in for the host (Minecraft): who asks for a shape (an entity, or nobody); no member of it is read here.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext m_82749_() { return new CollisionContext() {}; }
}
