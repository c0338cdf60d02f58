package backend;

import java.io.FileNotFoundException;

/**
 * Part of the stand-in for the app's backend server (which can't be had here): uploaded files
 * served back by resource id, by kind, owner and index and by sale. Other areas keep their uploads
 * with Store.save.
 */
public class ResourceApi {

    static {
        Backend.on("/resource/resource", c -> bytes(Store.table(Store.Upload.class).get(Store.id(c.param("resource_id")))));
        Backend.on("/resource/image", c -> bytes(Store.find(c.param("image_type"), Store.id(c.param("content_id")), Store.id(c.param("image_id")))));
        Backend.on("/resource/sell", c -> bytes(Store.find("sell", Store.id(c.param("sell_id")), 0)));
    }

    private static byte[] bytes(Store.Upload u) throws FileNotFoundException {
        if (u == null) {
            throw new FileNotFoundException("no such file");
        }
        return u.bytes;
    }
}
