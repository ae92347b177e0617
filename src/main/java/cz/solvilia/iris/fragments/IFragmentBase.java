package cz.solvilia.iris.fragments;

/**
 * FragmentBase redeclares both methods as abstract, so every fragment subclass must implement
 * them.
 */
public interface IFragmentBase {
    boolean onBackButtonPressed(); //vraci, zda button byl obslouzen
    boolean onOrderButtonPressed();
}
