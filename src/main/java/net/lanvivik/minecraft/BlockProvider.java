/*
 * Keeps one Block per id in a 256-slot table and fills ids 0 to 124 at construction.
 */
package net.lanvivik.minecraft;

public class BlockProvider {
    private final Block[] blocks = new Block[256];

    public BlockProvider() {
        for (int i = 0; i < 125; i++) {
            addBlock(new Block(i));
        }
    }

    private void addBlock(Block block) {
        blocks[block.textId] = block;
    }

    public Block getBlockById(int id) {
        if (id >= 0) {
            return blocks[id];
        } else if (id < -3) {
            return blocks[256 + id];
        } else {
            return null;
        }
    }
}
