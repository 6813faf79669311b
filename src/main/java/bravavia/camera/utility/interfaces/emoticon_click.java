package bravavia.camera.utility.interfaces;

/**
 * Interfaccia per gestire CLICK AGGIUNTA EMOTICON
 */
public interface emoticon_click {

    //l'interfaccia per avvisare di aggiungere un fumetto nella view di modifica
    void aggiungiEmoticon_fumetto(int id);

}
