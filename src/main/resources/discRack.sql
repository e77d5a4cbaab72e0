CREATE TABLE person (
    oid DECIMAL(19, 0) PRIMARY KEY,
    login VARCHAR(32) NOT NULL,
    password VARCHAR(32),
    firstname VARCHAR(32),
    lastname VARCHAR(32)
);

CREATE TABLE Disc (
    oid DECIMAL(19, 0) PRIMARY KEY,
    title VARCHAR(64),
    artist VARCHAR(64),
    genre VARCHAR(32),
    owner DECIMAL(19, 0) REFERENCES person (oid),
    isLiked BOOLEAN
);
