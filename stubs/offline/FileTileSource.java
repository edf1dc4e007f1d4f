/*
 * Stand-in for the offline vector map file source of the map renderer (not available here):
 * open() checks the mapsforge binary header of the file named by the "file" option and reads the
 * zoom range of its sub-files; its reader decodes no tiles.
 */
package offline;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.map.render.RenderTask;
import app.map.render.Tile;
import tiles.TileReader;
import tiles.TileSource;

public class FileTileSource extends TileSource {
    public static final String MAGIC = "mapsforge binary OSM";

    public FileTileSource() {
        super(0, 0);
    }

    @Override
    public Status open() {
        String path = options.get("file");
        if (path == null)
            return new Status("no map file given");
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            byte[] magic = new byte[MAGIC.length()];
            in.readFully(magic);
            if (!MAGIC.equals(new String(magic, StandardCharsets.US_ASCII)))
                return new Status("not a map file: " + path);
            in.readInt();       // header size
            in.readInt();       // file version
            in.readLong();      // file size
            in.readLong();      // map date
            in.skipBytes(16);   // bounding box
            in.readShort();     // tile size
            readString(in);     // projection
            int flags = in.readUnsignedByte();
            if ((flags & 0x40) != 0)
                in.skipBytes(8);    // start position
            if ((flags & 0x20) != 0)
                in.readByte();      // start zoom
            if ((flags & 0x10) != 0)
                readString(in);     // languages
            if ((flags & 0x08) != 0)
                readString(in);     // comment
            if ((flags & 0x04) != 0)
                readString(in);     // created by
            readTags(in);           // POI tags
            readTags(in);           // way tags
            int intervals = in.readUnsignedByte();
            if (intervals == 0)
                return new Status("no zoom intervals in " + path);
            int min = Integer.MAX_VALUE;
            int max = 0;
            for (int i = 0; i < intervals; i++) {
                in.readByte();      // base zoom
                min = Math.min(min, in.readUnsignedByte());
                max = Math.max(max, in.readUnsignedByte());
                in.skipBytes(16);   // sub-file start and size
            }
            zoomMin = min;
            zoomMax = max;
            return Status.OK;
        } catch (IOException e) {
            return new Status("cannot read " + path + ": " + e.getMessage());
        }
    }

    private static void readTags(DataInputStream in) throws IOException {
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++)
            readString(in);
    }

    private static String readString(DataInputStream in) throws IOException {
        int length = 0;
        int shift = 0;
        int b;
        do {
            b = in.readUnsignedByte();
            length |= (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
    }

    @Override
    public TileReader newTileReader() {
        return new TileReader() {
            @Override
            public void load(Tile tile, RenderTask sink) throws IOException {
                throw new IOException("vector tiles are not decoded here");
            }

            @Override
            public void cancel() {
            }
        };
    }
}
