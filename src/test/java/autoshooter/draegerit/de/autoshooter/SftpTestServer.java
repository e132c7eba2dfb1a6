/*
 * Starts an SSH server with the SFTP subsystem. It accepts a password login only for the given
 * user name and password pair and maps that user's file view onto the root folder. The host key is
 * generated rather than loaded. The server is running when returned, and the caller stops it.
 */
package autoshooter.draegerit.de.autoshooter;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.nio.file.Path;
import java.util.Collections;

/** An SFTP server on 127.0.0.1 and a free port, serving the given folder to one user. */
final class SftpTestServer {

    private SftpTestServer() {
    }

    static SshServer start(Path root, String username, String password) throws Exception {
        final SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 lets the system choose a free port; callers learn it from the returned server.
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Both checks compare from the expected side, so a null user or password from a client is
        // simply refused.
        server.setPasswordAuthenticator((user, pass, session) -> username.equals(user) && password.equals(pass));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.start();
        return server;
    }
}
