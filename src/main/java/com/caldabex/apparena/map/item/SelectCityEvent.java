/*
 * Carries the city the user selected, to be posted as an event.
 */
package com.caldabex.apparena.map.item;

/**
 * EventBus 事件：选择了城市
 */
public class SelectCityEvent {
    public City city;

    public SelectCityEvent(City city) {
        this.city = city;
    }
}
