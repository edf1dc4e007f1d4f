/*
 * Stand-in for the texture pool of the OpenGL map renderer (not available here): a list of
 * texture entries that encoders take and recycle() gives back.
 */
package d6;

public class TilePool {

    public static class Item {
        public Item next;
    }

    public static class Pool {
        public final int fill;
        public Item head;
        public int recycled;

        public Pool(int fill) {
            this.fill = fill;
        }

        /** An entry from the list, or a new one. */
        public synchronized Item get() {
            Item item = head;
            if (item == null)
                return new Item();
            head = item.next;
            item.next = null;
            return item;
        }

        public synchronized void recycle(Item item) {
            recycled++;
        }
    }
}
