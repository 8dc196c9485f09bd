// Stand-in for YourCraftException of the maker's platform library (com.jalrorel.sdk), which can't
// be had: the error of a game-server call (the server stand-in answers without errors).
package com.jalrorel.sdk;

public class YourCraftException extends Exception {
}
