package protocol.favorite;

public interface FavoriteRemoveProtocol {
    /**
     * Same two parameter keys as FavoriteAddProtocol, under the favorito/remove path instead.
     */
    String interface_path = "favorito/remove";

    String parameter_token = "token";
    String parameter_idpark = "idpark";
}
