package com.game.sdk.comon.object;

/**
 * The logged-in user. JSON keys: "id" (int), "name", "account": {"accountId"}.
 */
public class UserObj {
    private int id;
    private String name;
    private Account account;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Account getAccount() {
        return account;
    }

    /** The user's game account; its id is the openId the game receives. */
    public static class Account {
        private String accountId;

        public String getAccountId() {
            return accountId;
        }
    }
}
