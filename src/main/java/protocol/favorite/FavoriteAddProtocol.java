package protocol.favorite;

public interface FavoriteAddProtocol {
    /**
     * Declares the favorito/create path and its two parameter key strings as constants.
     */
    String interface_path = "favorito/create";

    String parameter_token = "token";
    String parameter_idpark = "idpark";
}
