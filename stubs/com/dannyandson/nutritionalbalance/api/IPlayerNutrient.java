// Stand-in for Nutritional Balance's IPlayerNutrient (not served by any registry): one nutrient of a player's balance.
package com.dannyandson.nutritionalbalance.api;

public interface IPlayerNutrient {
    String getNutrientName();
    float getValue();
    void changeValue(float units);
}
