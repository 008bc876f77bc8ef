package com.game.sdk.ui.other;

/**
 * The in-game requests of the logged-in user.
 */
public interface IGamePresenter {
    /** Sends the character (role) and its area (server) to the publisher's server. */
    void saveCharactor(String roleId, String areaId);

    /** Asks for the in-game messages of the stored role and area. */
    void getMessInGame();
}
