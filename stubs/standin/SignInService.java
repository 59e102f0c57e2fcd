// Stand-in for the Amazon Cognito user pool that the real Amplify Cognito plugin signs in against; Cognito can't be had
// here. It answers the AWS JSON 1.1 calls of the app's flows (InitiateAuth with USER_PASSWORD_AUTH and refresh, GetUser,
// SignUp, ConfirmSignUp, ResendConfirmationCode, ForgotPassword, ConfirmForgotPassword, RevokeToken, GlobalSignOut)
// over TLS on localhost, for the accounts it is given at start ("email:password:Full Name" arguments). Codes are
// "mailed" as files <email>.txt in the outbox folder; new passwords keep the pool's rule. Settings: signin.port (443),
// signin.keystore and signin.keystore.password (the PKCS12 key store the build makes), signin.outbox.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SignInService {
    static final class Account {
        String password;
        boolean confirmed;
        String code;
        final Map<String, String> attributes = new LinkedHashMap<>();
    }

    static final Gson gson = new Gson();
    static final SecureRandom random = new SecureRandom();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Issued access and refresh tokens, to the user name they belong to. */
    final Map<String, String> tokens = new LinkedHashMap<>();
    final Path outbox;

    SignInService(Path outbox) {
        this.outbox = outbox;
    }

    public static HttpsServer start(int port, String keyStorePath, String password, Path outbox, String... accounts) throws Exception {
        SignInService service = new SignInService(outbox);
        for (String given : accounts) {
            String[] parts = given.split(":", 3);
            Account account = service.create(parts[0], parts[1]);
            account.confirmed = true;
            if (parts.length > 2) account.attributes.put("custom:fullname", parts[2]);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", service::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("signin.port", "443"));
        start(port, System.getProperty("signin.keystore", "target/standin/keystore.p12"),
                System.getProperty("signin.keystore.password", "standin"),
                Path.of(System.getProperty("signin.outbox", "target/standin/outbox")), args);
        System.out.println("Sign-in stand-in on https://localhost:" + port);
    }

    Account create(String userName, String password) {
        Account account = new Account();
        account.password = password;
        account.attributes.put("sub", UUID.nameUUIDFromBytes(userName.getBytes(StandardCharsets.UTF_8)).toString());
        account.attributes.put("email", userName);
        accounts.put(userName, account);
        return account;
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String target = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
        String operation = target.substring(target.indexOf('.') + 1);
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        int status = 200;
        Object reply;
        // Only CognitoError becomes a 400 reply here. A missing or wrongly typed field throws some
        // other exception that escapes handle, and a body that is not JSON fails before the try.
        // Either way the client gets no Cognito-style error body, unlike Cognito, which answers
        // bad input with a 400 error.
        try {
            reply = answer(operation, request);
        } catch (CognitoError e) {
            status = 400;
            reply = Map.of("__type", e.type, "message", e.getMessage());
            exchange.getResponseHeaders().set("X-Amzn-ErrorType", e.type);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static final class CognitoError extends Exception {
        final String type;

        CognitoError(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    Object answer(String operation, JsonObject request) throws CognitoError, IOException {
        switch (operation) {
            case "InitiateAuth": {
                JsonObject parameters = request.getAsJsonObject("AuthParameters");
                if (parameters.has("REFRESH_TOKEN")) {
                    return Map.of("AuthenticationResult", session(user(parameters.get("REFRESH_TOKEN").getAsString()), null), "ChallengeParameters", Map.of());
                }
                String userName = parameters.get("USERNAME").getAsString();
                Account account = account(userName);
                if (!account.password.equals(parameters.get("PASSWORD").getAsString())) {
                    throw new CognitoError("NotAuthorizedException", "Incorrect username or password.");
                }
                if (!account.confirmed) throw new CognitoError("UserNotConfirmedException", "User is not confirmed.");
                return Map.of("AuthenticationResult", session(userName, newToken(userName)), "ChallengeParameters", Map.of());
            }
            case "GetUser": {
                String userName = user(request.get("AccessToken").getAsString());
                JsonArray attributes = new JsonArray();
                account(userName).attributes.forEach((name, value) -> {
                    JsonObject attribute = new JsonObject();
                    attribute.addProperty("Name", name);
                    attribute.addProperty("Value", value);
                    attributes.add(attribute);
                });
                return Map.of("Username", userName, "UserAttributes", attributes);
            }
            case "SignUp": {
                String userName = request.get("Username").getAsString();
                if (accounts.containsKey(userName)) throw new CognitoError("UsernameExistsException", "An account with the given email already exists.");
                checkPassword(request.get("Password").getAsString());
                Account account = create(userName, request.get("Password").getAsString());
                if (request.has("UserAttributes")) {
                    for (JsonElement attribute : request.getAsJsonArray("UserAttributes")) {
                        account.attributes.put(attribute.getAsJsonObject().get("Name").getAsString(), attribute.getAsJsonObject().get("Value").getAsString());
                    }
                }
                return Map.of("UserConfirmed", false, "UserSub", account.attributes.get("sub"), "CodeDeliveryDetails", mailCode(userName));
            }
            case "ConfirmSignUp":
                checkCode(request).confirmed = true;
                return Map.of();
            // A code is mailed even for an account that is already confirmed, unlike Cognito,
            // which refuses to resend a confirmation code to a confirmed user.
            case "ResendConfirmationCode":
            case "ForgotPassword":
                return Map.of("CodeDeliveryDetails", mailCode(request.get("Username").getAsString()));
            case "ConfirmForgotPassword":
                checkPassword(request.get("Password").getAsString());
                checkCode(request).password = request.get("Password").getAsString();
                return Map.of();
            case "RevokeToken":
                // Only this one token is dropped, so access tokens issued with a refresh token
                // stay valid, unlike Cognito, whose RevokeToken also invalidates the access tokens
                // issued from that refresh token.
                tokens.remove(request.get("Token").getAsString());
                return Map.of();
            case "GlobalSignOut":
                // Removing through the values view drops only the first token mapped to this user,
                // so the user's other tokens stay valid, unlike Cognito, which signs the user out
                // of all tokens.
                tokens.values().remove(user(request.get("AccessToken").getAsString()));
                return Map.of();
            default:
                throw new CognitoError("InvalidParameterException", operation + " is not supported here.");
        }
    }

    Account account(String userName) throws CognitoError {
        Account account = accounts.get(userName);
        if (account == null) throw new CognitoError("UserNotFoundException", "User does not exist.");
        return account;
    }

    String user(String token) throws CognitoError {
        // Tokens are never checked against their exp claim, so an access token still works after
        // its hour is up, unlike Cognito, which rejects an expired access token with
        // NotAuthorizedException.
        String userName = tokens.get(token);
        if (userName == null) throw new CognitoError("NotAuthorizedException", "Invalid Access Token");
        return userName;
    }

    /** The pool's password rule, the one Create Account shows. */
    static void checkPassword(String password) throws CognitoError {
        // Only the ten characters in this class count as special here, while Cognito accepts a
        // wider set of symbols, so some passwords Cognito would take are refused.
        if (!password.matches("(?=.*[0-9])(?=.*[!@#$%^&*()])(?=.*[A-Z])(?=.*[a-z]).{8,}")) {
            throw new CognitoError("InvalidPasswordException", "Password did not conform with policy: Password not long enough or missing a number, special character, uppercase or lowercase letter");
        }
    }

    Account checkCode(JsonObject request) throws CognitoError {
        Account account = account(request.get("Username").getAsString());
        if (account.code == null || !account.code.equals(request.get("ConfirmationCode").getAsString())) {
            throw new CognitoError("CodeMismatchException", "Invalid verification code provided, please try again.");
        }
        account.code = null;
        return account;
    }

    Map<String, String> mailCode(String userName) throws CognitoError, IOException {
        Account account = account(userName);
        account.code = String.format("%06d", random.nextInt(1_000_000));
        Files.createDirectories(outbox);
        Files.writeString(outbox.resolve(userName + ".txt"), account.code);
        return Map.of("AttributeName", "email", "DeliveryMedium", "EMAIL", "Destination", userName.charAt(0) + "***" + userName.substring(userName.indexOf('@')));
    }

    String newToken(String userName) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userName);
        return token;
    }

    /** A token set: JWTs (unsigned here) that carry the claims the plugin reads, plus a refresh token if given. */
    Map<String, Object> session(String userName, String refreshToken) throws CognitoError {
        Account account = account(userName);
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("AccessToken", jwt(Map.of("sub", account.attributes.get("sub"), "username", userName, "token_use", "access",
                "jti", UUID.randomUUID().toString(), "iat", now, "exp", now + 3600)));
        tokens.put((String) result.get("AccessToken"), userName);
        result.put("IdToken", jwt(Map.of("sub", account.attributes.get("sub"), "cognito:username", userName, "email", userName,
                "token_use", "id", "iat", now, "exp", now + 3600)));
        if (refreshToken != null) result.put("RefreshToken", refreshToken);
        result.put("ExpiresIn", 3600);
        result.put("TokenType", "Bearer");
        return result;
    }

    static String jwt(Map<String, Object> claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(gson.toJson(claims).getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString("stand-in".getBytes(StandardCharsets.UTF_8));
    }
}
