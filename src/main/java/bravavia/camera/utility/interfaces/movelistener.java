package bravavia.camera.utility.interfaces;

import bravavia.camera.utility.fumetto_view;

/**
 * L'interfaccia per gestire lo spostamento dei fumetti
 * */
public interface movelistener {


    /**
     * Both callbacks receive the fumetto_view that is being moved.
     */
    public void nuovaposizione(fumetto_view view);
    public void finedrag(fumetto_view view);



}
