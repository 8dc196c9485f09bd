// Stand-in for JalroRelGUI of the maker's platform library, which can't be had: the library's GUI,
// handed to HCLib.init. The HCLib stand-in has no screens of its own, so it draws nothing.
package com.jalrorel.yourcraft.lib.core;

public class JalroRelGUI {
}
