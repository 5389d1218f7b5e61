// Stand-in for the host (Minecraft): a facing block state property.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

public class DirectionProperty extends Property<Direction> {
    private DirectionProperty(String name, Collection<Direction> values) { super(name, Direction.class, values); }

    public static DirectionProperty m_156003_(String name, Direction... values) { return new DirectionProperty(name, Arrays.asList(values)); }

    @Override public String m_6940_(Direction d) { return d.name().toLowerCase(Locale.ROOT); }
}
