/* Stand-in for Minecraft's ClientWorld (class_638): the entities the client knows, by id, and its players. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_638 {
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final List<class_1657> players = new ArrayList<>();

    /** getEntityById: null when no such entity is loaded. */
    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    /** getPlayers. */
    public List<class_1657> method_18456() {
        return Collections.unmodifiableList(players);
    }

    /** getPlayerByUuid. */
    public class_1657 method_18470(UUID uuid) {
        for (class_1657 p : players) {
            if (p.method_5667().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    /** addEntity: loads the entity, replacing one with the same id. */
    public void method_53875(class_1297 entity) {
        class_1297 old = entities.put(entity.getId(), entity);
        if (old instanceof class_1657) {
            players.remove(old);
        }
        if (entity instanceof class_1657 player) {
            players.add(player);
        }
    }

    /** Host side: the world is left; every entity in it is removed. */
    public void unloadAll() {
        for (class_1297 e : entities.values()) {
            e.discard();
        }
        entities.clear();
        players.clear();
    }
}
