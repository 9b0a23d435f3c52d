package stubserver;

/**
 * Part of the server stand-in (see StubServer): sign-in and the user's account.
 */
class LoginApi implements StubServer.Api {

    @Override
    public void register(StubServer server) {
    }
}
