/*
 * Build tool, not part of the game: encrypts a plain resource (config.xml,
 * menu.xml) with XteaCipher and the key that TextUtil.readResource decrypts with.
 * Run after `mvn compile`:
 *   java -cp target/classes src/build/EncryptResource.java src/build/menu.xml src/main/resources/res/menu.enc
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import unnamed.XteaCipher;

public class EncryptResource {

    public static void main(String[] args) throws Exception {
        byte[] plain = Files.readAllBytes(Paths.get(args[0]));
        XteaCipher cipher = new XteaCipher("ENCRYPTION_KEY_PLACEHOLDER".getBytes());
        Files.write(Paths.get(args[1]), cipher.encrypt(plain));
    }
}
