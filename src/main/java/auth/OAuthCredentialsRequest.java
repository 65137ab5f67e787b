/*
 * Holds the values of one OAuth sign-in request. The constructor sets each public final field
 * once, and each getter returns its field unchanged.
 */
package auth;

import java.util.List;

public class OAuthCredentialsRequest {

    public final String username;
    public final String password;
    /**
     * A raw List kept by reference as passed in, so later changes to the caller's list show
     * through getScopes and toString.
     */
    public final List scopes;
    public final String clientId;
    public final String authorization;
    public final String market;

    public OAuthCredentialsRequest(String username,
                                   String password,
                                   List scopes,
                                   String clientId,
                                   String authorization,
                                   String market) {
        this.username = username;
        this.password = password;
        this.scopes = scopes;
        this.clientId = clientId;
        this.authorization = authorization;
        this.market = market;
    }

    public String getAuthorization()
    {
        return authorization;
    }

    public String getMarket()
    {
        return  market;
    }

    public String getPassword()
    {
        return password;
    }

    public List getScopes()
    {
        return  scopes;
    }

    public String getUsername()
    {
        return username;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Password, client id and authorization are left out of this text, so logging it never prints
     * them.
     */
    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("OAuthCredentialsRequest{");
        sb.append(", username='").append(username).append('\'');
        sb.append(", scopes=").append(scopes);
        sb.append(", market=").append(market);
        sb.append('}');
        return sb.toString();
    }

}
